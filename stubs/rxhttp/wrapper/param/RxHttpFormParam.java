/*
 * Stand-in for RxHttp's form request (not served): add(key, value) adds a form field.
 */
package rxhttp.wrapper.param;

public class RxHttpFormParam extends RxHttp {

    RxHttpFormParam(String url) {
        super(url, true);
    }

    public RxHttpFormParam add(String key, Object value) {
        params.put(key, value == null ? null : String.valueOf(value));
        return this;
    }
}
