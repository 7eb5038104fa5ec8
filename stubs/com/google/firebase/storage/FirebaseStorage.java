// Stand-in for the Firebase Storage SDK and its bucket: objects are files in a folder of the app's files dir,
// served over HTTP on the loopback address at a port chosen at run time, so download URLs work for any HTTP
// client (Glide, Volley) as bucket URLs would. Tasks complete on the Android main thread, as the real SDK's do.
package com.google.firebase.storage;

import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;

public class FirebaseStorage {
  private static FirebaseStorage instance;
  private static HttpServer server;

  final Application app;
  final File root;

  private FirebaseStorage(Application app) {
    this.app = app;
    root = new File(app.getFilesDir(), "firebase_storage");
  }

  /** One instance per running application (a new process, or a new Robolectric application, gets its own). */
  public static synchronized FirebaseStorage getInstance() {
    Application app;
    try {
      app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("No running application", e);
    }
    if (instance == null || instance.app != app) instance = new FirebaseStorage(app);
    return instance;
  }

  public StorageReference getReference(String path) {
    return new StorageReference(this, path.replaceAll("^/+|/+$", ""));
  }

  File fileOf(String path) throws IOException {
    File file = new File(root, path).getCanonicalFile();
    if (!file.getPath().startsWith(root.getCanonicalPath() + File.separator)) throw new IOException("Bad path " + path);
    return file;
  }

  /** http://127.0.0.1:port/o/<path with '/' encoded>, answered from the current instance's folder. */
  synchronized Uri urlOf(String path) throws IOException {
    if (server == null) {
      HttpServer started = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
      started.createContext("/o/", FirebaseStorage::serve);
      Thread starter = new Thread(started::start); // a daemon starter makes the dispatcher a daemon too
      starter.setDaemon(true);
      starter.start();
      try {
        starter.join();
      } catch (InterruptedException e) {
        throw new IOException(e);
      }
      server = started;
    }
    return Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/o/" + Uri.encode(path));
  }

  private static void serve(HttpExchange exchange) throws IOException {
    byte[] bytes;
    try {
      FirebaseStorage storage;
      synchronized (FirebaseStorage.class) {
        storage = instance;
      }
      bytes = Files.readAllBytes(storage.fileOf(exchange.getRequestURI().getPath().substring(3)).toPath());
    } catch (Exception e) { // missing object (or no storage yet): not found, as a bucket answers
      bytes = null;
    }
    try (OutputStream out = exchange.getResponseBody()) {
      if (bytes == null) {
        exchange.sendResponseHeaders(404, -1);
      } else {
        // Every object is served as application/octet-stream, but a bucket serves the content type
        // stored with the object.
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length);
        out.write(bytes);
      }
    } finally {
      exchange.close();
    }
  }

  /** Runs the work on the main thread and completes the task there with its result or its exception. */
  static <T> Task<T> onMain(Callable<T> work) {
    TaskCompletionSource<T> source = new TaskCompletionSource<>();
    new Handler(Looper.getMainLooper()).post(() -> {
      try {
        source.setResult(work.call());
      } catch (Exception e) {
        source.setException(e);
      }
    });
    return source.getTask();
  }
}
