/**
 * Callback that receives a result as an array of values.
 */
interface ResultCallback2 {
    void onResult(Object[] values);
}
