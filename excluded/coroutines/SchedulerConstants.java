package coroutines;

public abstract class SchedulerConstants {
    /**
     * Both dispatchers are fixed at class initialization and never reassigned.
     */
    public static final kotlinx.coroutines.scheduling.d_2 defaultDispatcher = kotlinx.coroutines.scheduling.d_2.n;
    public static final kotlinx.coroutines.scheduling.c_2 blockingDispatcher;

    static {
        // Reading the field makes sure DispatcherSettings is initialized first.
        int token = DispatcherSettings.initToken;
        blockingDispatcher = kotlinx.coroutines.scheduling.c_2.m;
    }
}
