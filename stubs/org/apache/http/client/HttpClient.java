// Stand-in for the HttpClient interface of Android's org.apache.http.legacy platform library, which devices carry
// and android-all lacks. Volley names it only in its pre-API-9 branch, which never runs; the JVM's verifier still
// loads the type when Volley.newRequestQueue is first called.
package org.apache.http.client;

public interface HttpClient {
}
