package eu.selveza.mobileattendance;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Daemon threads, so a pending timeout never keeps the process alive.
 */
final class DaemonThreadFactory implements ThreadFactory {

  @Override
  public Thread newThread(Runnable runnable) {
    Thread thread = Executors.defaultThreadFactory().newThread(runnable);
    thread.setDaemon(true);
    return thread;
  }
}
