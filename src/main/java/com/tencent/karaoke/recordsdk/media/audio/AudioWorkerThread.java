/*
 * Runs a worker loop on its own thread: run calls prepare, then calls step until it returns DONE,
 * then calls finish. Each step chains readInput, processData and writeOutput, skipping the later
 * stages once one returns a negative value. isDone is checked after every step, whatever the
 * stages returned.
 */
package com.tencent.karaoke.recordsdk.media.audio;

import com.tencent.karaoke.recordsdk.b.Logger;

public abstract class AudioWorkerThread extends Thread {
  private static final String TAG = "AudioThread";
  protected PcmBuffer readBuffer;
  protected PcmBuffer recordBuffer;
  protected PcmBuffer writeBuffer;

  protected final int bufferSize;

  protected final static int DONE = 1000;

  public AudioWorkerThread(String name, int bufferSize) {
    super(name);
    this.bufferSize = bufferSize;
    recordBuffer = new PcmBuffer(bufferSize);
    readBuffer = new PcmBuffer(bufferSize);
    writeBuffer = new PcmBuffer(bufferSize);
  }

  protected int step() {
    int stepResult = readInput();
    if (stepResult >= 0) {
      stepResult = processData();
    }
    if (stepResult >= 0) {
      stepResult = writeOutput();
    }
    // A stage that itself returns 1000 also ends the loop, since run compares the step result with
    // DONE.
    if (isDone()) {
      return DONE;
    } else {
      return stepResult;
    }
  }

  @Override
  public void run() {

    Logger.info2(TAG, getName() + " begin");
    prepare();
    while (true) {
      if (step() == DONE) {
        break;
      }
    }
    finish();
    Logger.info2(TAG, getName() + " end.");
  }

  protected abstract int prepare();

  protected abstract int readInput();

  protected abstract int processData();

  protected abstract int writeOutput();

  protected abstract boolean isDone();

  protected abstract int finish();

}
