package com.selvarix.qqemotion.frontend.common;

/**
 * Marker for activities shown over an IM app: while one of them is on top, TopButtonProcessService
 * keeps the floating button for the IM underneath. It must be implemented directly, because the
 * service reads only the class's own interfaces.
 */
public interface ShowBtnTopAfterPause {
}
