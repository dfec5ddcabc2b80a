package com.privaria.yunlauncher;

final class RunnableWrapper implements Runnable {
    RunnableWrapper(WorkerHost host, Runnable runnable) {
        this.host = host;
        this.runnable = runnable;
    }

    private WorkerHost host;
    private Runnable runnable;

    @Override
    public final void run() {
        runnable.run();
    }

}
