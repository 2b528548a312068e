// Stand-in for DSBridge's DWebView (no registry serves DSBridge): a WebView whose added objects' @JavascriptInterface methods the page can call.
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * The page calls {@code _dsbridge.call("method", arg, callbackName)} on the added object. A method taking (Object) answers synchronously with its
 * return value; a method taking (Object, CompletionHandler) answers later by calling the page's
 * function callbackName with the value.
 */
public class DWebView extends WebView {

    private Object javascriptObject;

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    /** The callers add one object, without a namespace. */
    public void addJavascriptObject(Object object, String namespace) {
        javascriptObject = object;
    }

    private class Bridge {
        @JavascriptInterface
        public String call(String name, String arg, final String callbackName) {
            Object target = javascriptObject;
            if (target == null) {
                return "";
            }
            try {
                for (Method method : target.getClass().getMethods()) {
                    if (!method.getName().equals(name) || !method.isAnnotationPresent(JavascriptInterface.class)) {
                        continue;
                    }
                    Class<?>[] types = method.getParameterTypes();
                    if (types.length == 2 && types[1] == CompletionHandler.class) {
                        method.invoke(target, arg, new CompletionHandler<Object>() {
                            @Override
                            public void complete(Object retValue) {
                                final String script = callbackName + "(" + JSONObject.quote(String.valueOf(retValue)) + ")";
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        evaluateJavascript(script, null);
                                    }
                                });
                            }
                        });
                        return "";
                    }
                    if (types.length == 1) {
                        return String.valueOf(method.invoke(target, arg));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }
}
