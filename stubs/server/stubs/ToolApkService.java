// Test stub for the app's own server's tool downloads (http://ss.example/files/tools/<package>.apk):
// the APKs of the apps the home screen's tools start (res/values/values_model.xml, tool_apk_urls).
// Each is a small APK built with aapt on first request: the package with one MAIN/LAUNCHER activity.
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ToolApkService implements StubServer.Handler {
	/** Where the service is registered, as host + path. */
	public static final String PREFIX = "ss.example/files/tools/";

	private static final Map<String, byte[]> apks = new ConcurrentHashMap<String, byte[]>();

	@Override
	public StubServer.Response handle(StubServer.Request request) throws Exception {
		String name = request.path().substring(request.path().lastIndexOf('/') + 1);
		if (!name.endsWith(".apk") || !name.matches("[A-Za-z0-9_.]+")) {
			return StubServer.Response.status(404);
		}
		return StubServer.Response.bytes("application/vnd.android.package-archive",
				apk(name.substring(0, name.length() - ".apk".length())));
	}

	/** The APK of packageName, built once. */
	public static byte[] apk(String packageName) throws IOException, InterruptedException {
		byte[] body = apks.get(packageName);
		if (body != null) {
			return body;
		}
		File dir = Files.createTempDirectory("tool").toFile();
		File manifest = new File(dir, "AndroidManifest.xml");
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
				+ " package=\"" + packageName + "\" android:versionCode=\"1\" android:versionName=\"1.0\">"
				+ "<application android:label=\"" + packageName + "\"><activity android:name=\".Main\">"
				+ "<intent-filter><action android:name=\"android.intent.action.MAIN\"/>"
				+ "<category android:name=\"android.intent.category.LAUNCHER\"/></intent-filter></activity>"
				+ "</application></manifest>").getBytes(StandardCharsets.UTF_8));
		File apk = new File(dir, "tool.apk");
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
				System.getProperty("android.jar", "/usr/share/android-framework-res/framework-res.apk"), "-F",
				apk.getPath()).redirectErrorStream(true).start();
		String output = new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (aapt.waitFor() != 0) {
			throw new IOException("aapt failed: " + output);
		}
		body = Files.readAllBytes(apk.toPath());
		apks.put(packageName, body);
		return body;
	}
}
