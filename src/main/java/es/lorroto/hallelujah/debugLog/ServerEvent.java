/*
 * Holds the details of one HTTP exchange as plain mutable fields, and each getter returns exactly
 * what its setter last stored, with no checking or conversion. The no-arg constructor leaves the
 * strings null, cached false and the numbers zero, so a reader cannot tell an unset status or
 * duration from a real zero.
 */
package es.lorroto.hallelujah.debugLog;

/**
 * One HTTP exchange as DebugInterceptor records it. responseBody is "" when the body was not read
 * (status 504).
 */
public class ServerEvent extends Event {

    /**
     * Stored as given; nothing in this class derives it from the status or the headers.
     */
    private boolean cached;
    private String protocol;
    private String endpoint;
    private String authority;
    private String host;
    /**
     * A plain int, so an event whose status was never set reports 0 rather than null.
     */
    private int statusCode;
    private String url;
    private String requestBody;
    private String responseBody;
    /**
     * Each side's headers are kept as one string rather than a map, so readers get them in
     * whatever layout the recorder wrote.
     */
    private String requestHeader;
    private String responseHeader;
    /**
     * Time from sending the request to receiving the response, in milliseconds.
     */
    private long timeMillis;

    /**
     * Leaves every field at its default; callers fill the event through the setters.
     */
    public ServerEvent() {
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public String getRequestHeader() {
        return requestHeader;
    }

    public void setRequestHeader(String requestHeader) {
        this.requestHeader = requestHeader;
    }

    public String getResponseHeader() {
        return responseHeader;
    }

    public void setResponseHeader(String responseHeader) {
        this.responseHeader = responseHeader;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }
}
