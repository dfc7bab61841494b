/**
 * Command ids the client sends that no screen names.
 */
final class RequestTypes {
    /** Usage statistics and error dumps (UsageReporter). */
    static final Long report = new Long(150L);
}
