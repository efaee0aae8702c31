// Stand-in for net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

/** A loading stage event; work enqueued here runs right away on the (single) loading thread. */
public class ParallelDispatchEvent extends Event implements IModBusEvent {
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        try {
            // Forge defers this work until after dispatch.
            work.run();
            return CompletableFuture.completedFuture(null);
        } catch (RuntimeException e) {
            return CompletableFuture.failedFuture(e);
        }
    }
}
