package com.privaria.yunlauncher.soapwallpaper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The image downloader, we maybe take it as a thread pool here...
 */
public final class ImageTaskExecutor {
    
    /**
     * Static, so all instances share one pool until shutdownExecutor clears it.
     */
    private static ExecutorService executor;    //The thread pool that will execute this runnable object
    private final int threadCount = 5;  //The maximum active threads, to multiply with cores...
    
    /**
     * Constructor
     */
    public ImageTaskExecutor() {
        // Only the first instance creates the pool, with five threads per core.
        if ( executor == null ) {
            executor = Executors.newFixedThreadPool(
                    Runtime.getRuntime().availableProcessors()*threadCount );
        }
    }
    
    /**
     * Load image, spawn another thread
     * @param inFlowView  The flow view of the parent
     */
    public final void loadImage( FlowView inFlowView ) {
        FlowImageLoadTask loader = new FlowImageLoadTask( this, inFlowView );
        // Recreates the pool if shutdownExecutor cleared it.
        if ( executor == null ) {
            executor = Executors.newFixedThreadPool(
                    Runtime.getRuntime().availableProcessors()*threadCount );
        }
        executor.submit( loader );
    }
    
    /**
     * Load a theme thumbnail in the same pool
     * @param inFlowView  The flow view of the parent
     */
    public final void loadImage( FlowViewVertical inFlowView ) {
        if ( executor == null ) {
            executor = Executors.newFixedThreadPool(
                    Runtime.getRuntime().availableProcessors()*threadCount );
        }
        executor.submit( new ImageLoadRunnable( this, inFlowView ) );
    }

    /**
     * Shuts down the shared thread pool; it is created again on the next load.
     */
    public static final void shutdownExecutor() {
        // Nulling the field lets the next constructor or loadImage call start a fresh pool. Tasks
        // already submitted still finish.
        if ( executor != null ) {
            executor.shutdown();
            executor = null;
        }
    }
}
