/*
 * Runnable queued by QuickPassManager.init that collects device info and then tries to fetch the
 * server keys, up to four times and two seconds apart.
 */
package unnamed;

/**
 * init task
 */
public class InitTask implements Runnable {
    public final QuickPassManager manager;

    public InitTask(QuickPassManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            DeviceInfo.initDeviceInfo(manager.appContext);

            int times = 0;
            // ensureInitialized is evaluated before the count check, so it runs up to four times
            // with three sleeps. The null listener means failures post no visible result.
            while (!manager.ensureInitialized(null) && times < 3) {
                times++;
                Thread.sleep(2000);
            }
        } catch (InterruptedException e) {
            //ignore
        }
    }
}
