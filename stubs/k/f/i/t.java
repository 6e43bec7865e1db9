/*
 * Stand-in for RxHttp's form request (not served): s(key, value) adds a form field.
 */
package k.f.i;

public class t extends r {

    t(String url) {
        super(url, true);
    }

    public t s(String key, Object value) {
        params.put(key, value == null ? null : String.valueOf(value));
        return this;
    }
}
