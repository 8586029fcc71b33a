/*
 * Pushes audio bytes through an ordered list of BufferProcessors, where each stage's output buffer
 * is the next stage's input. process keeps looping until nothing moves, end of stream passes from
 * stage to stage, and isEnded reports completion only after the input has ended and the last stage
 * is drained.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class ProcessorChain {
   public final ProcessorList processors;
   /**
    * activeProcessors and outputBuffers are indexed together: outputBuffers[i] holds the pending
    * output of activeProcessors.get(i).
    */
   public final ArrayList activeProcessors;
   public ByteBuffer[] outputBuffers;
   public boolean inputEnded;

   public ProcessorChain(ProcessorList processors) {
      this.processors = processors;
      this.activeProcessors = new ArrayList();
      this.outputBuffers = new ByteBuffer[0];
      this.inputEnded = false;
   }

   public final int getFinalOutputIndex() {
      // With no output buffers this is -1, so the loop in process runs no stages.
      return this.outputBuffers.length - 1;
   }

   public final boolean isEnded() {
      boolean ended;
      // Ended needs all three conditions: input ended, last stage ended, and its output buffer
      // fully read.
      if (this.inputEnded) {
         ended = true;
         if (!((BufferProcessor) this.activeProcessors.get(this.getFinalOutputIndex())).isEnded()
               || this.outputBuffers[this.getFinalOutputIndex()].hasRemaining()) {
            ended = false;
         }
      } else {
         ended = false;
      }

      return ended;
   }

   public final boolean hasActiveProcessors() {
      boolean active;
      if (!this.activeProcessors.isEmpty()) {
         active = true;
      } else {
         active = false;
      }

      return active;
   }

   // Keeps feeding every stage until a full pass neither consumes input nor produces output.
   public final void process(ByteBuffer inputBuffer) {
      boolean progressMade = true;

      while (progressMade) {
         progressMade = false;

         for (int index = 0; index <= this.getFinalOutputIndex(); ++index) {
            // A stage is fed only after its previous output has been consumed, so output is never
            // overwritten while bytes remain.
            if (!this.outputBuffers[index].hasRemaining()) {
               BufferProcessor processor = (BufferProcessor) this.activeProcessors.get(index);
               if (processor.isEnded()) {
                  // Once an ended stage's output is empty, its successor is told the stream ended;
                  // the last stage has no successor.
                  if (!this.outputBuffers[index].hasRemaining() && index < this.getFinalOutputIndex()) {
                     ((BufferProcessor) this.activeProcessors.get(index + 1)).queueEndOfStream();
                  }
               } else {
                  ByteBuffer input;
                  if (index > 0) {
                     input = this.outputBuffers[index - 1];
                  } else if (inputBuffer.hasRemaining()) {
                     input = inputBuffer;
                  } else {
                     // Stage 0 gets an empty buffer once the caller's input is used up, so it can
                     // still emit output it has buffered.
                     input = BufferProcessor.EMPTY_BUFFER;
                  }

                  long remainingBefore = input.remaining();
                  processor.queueInput(input);
                  this.outputBuffers[index] = processor.getOutput();
                  // A stage counts as progress if it consumed bytes or produced output. For
                  // example, taking 0 of 512 bytes and producing nothing adds none, and a pass
                  // where every stage does that ends the loop.
                  progressMade |= remainingBefore - input.remaining() > 0L || this.outputBuffers[index].hasRemaining();
               }
            }
         }
      }
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ProcessorChain)) {
         return false;
      } else {
         // Two chains are equal when they hold the same processor instances in the same order,
         // compared by reference.
         ProcessorList otherProcessors = ((ProcessorChain) other).processors;
         ProcessorList ownProcessors = this.processors;
         if (ownProcessors.size() != otherProcessors.size()) {
            return false;
         } else {
            for (int index = 0; index < ownProcessors.size(); ++index) {
               if (ownProcessors.get(index) != otherProcessors.get(index)) {
                  return false;
               }
            }

            return true;
         }
      }
   }

   @Override
   public final int hashCode() {
      return this.processors.hashCode();
   }
}
