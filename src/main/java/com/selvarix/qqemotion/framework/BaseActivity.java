package com.selvarix.qqemotion.framework;

import com.selvarix.qqemotion.framework.logger.LoggerFactory;

import net.tsz.afinal.FinalActivity;

import org.slf4j.Logger;

/**
 * Base of the app's own activities. FinalActivity injects the @ViewInject fields in
 * setContentView; the logger is named after the concrete subclass.
 */
public class BaseActivity extends FinalActivity {

    protected Logger logger = LoggerFactory.getLogger(getClass());

}
