package com.selvarix.qqemotion.service.http;

/**
 * Shared singleton; every createRESTful call builds a new client for the content server.
 */
public class HTTPFactroy {
    private final static HTTPFactroy INSTANCE = new HTTPFactroy();

    private HTTPFactroy() {

    }

    public static HTTPFactroy getInstance() {
        return INSTANCE;
    }

    public RESTful createRESTful() {
        return new RESTfulImpl();
    }
}
