// Stand-in for DSBridge's CompletionHandler (no registry serves DSBridge): hands an asynchronous answer back to the page.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);
}
