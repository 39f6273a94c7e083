/*
 * Callbacks that CheckTask calls from onPostExecute: V6 when its URL's host contains a colon, V4
 * otherwise.
 */
package ipcheck;

/**
 * Takes a CheckTask's result on the main thread, by the address family of the task's URL.
 */
public interface CheckResultListener {
    void onCheckResultV4(CheckResult result);

    void onCheckResultV6(CheckResult result);
}
