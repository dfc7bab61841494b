/**
 * Takes the reply of a request on the event thread (CallbackRunner hands it over): the command id and its values.
 */
public interface DataListener {
    void onPresentsResponse(Long command, Object[] result);
}
