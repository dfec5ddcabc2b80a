// Test stub for what the app's SOAP server at ss.example holds: the theme catalogue (GetThemeCate,
// GetSomeCateTheme, GetSomeTheme), the wallpaper catalogue (GetWallpaperCate, GetWallpaperCateList),
// the latest version of the app (GetUpdateInfo), and the files those answers point at under
// http://ss.example/files/ (PNG thumbnails, previews and wallpapers drawn here, theme APKs built
// with aapt on first request, the update APK). JSON keys are the ones the app's response classes
// read. Tests may replace a method with stub.soap().register(name, ...).
package stubs;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class SoapCatalogue {
	public static final String FILES = "http://ss.example/files/";
	/** The theme category the theme screen lists: the seventh (index 6). */
	public static final int THEME_CATE_ID = 7;
	/** Online themes: id, name, package. */
	public static final String[][] THEMES = {
			{ "101", "Ocean", "com.example.theme.ocean" },
			{ "102", "Forest", "com.example.theme.forest" } };
	/** Wallpaper categories: id, name, number of wallpapers. */
	public static final String[][] WALLPAPER_CATES = { { "1", "Nature", "3" }, { "2", "City", "2" } };
	/** The version GetUpdateInfo offers. */
	public static final String UPDATE_VERSION_NAME = "1.1";
	public static final int UPDATE_VERSION_CODE = 2;

	private static final String TIME = "2026-12-01 10:00:00";
	private static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	private SoapCatalogue() {
	}

	/** Registers the SOAP methods and the file host on the stub. */
	public static void register(StubServer stub) {
		SoapService soap = stub.soap();
		soap.register("GetThemeCate", p -> {
			StringBuilder data = new StringBuilder();
			for (int i = 1; i <= THEME_CATE_ID; i++) {
				int amount = i == THEME_CATE_ID ? THEMES.length : 0;
				data.append(i > 1 ? "," : "").append("{\"cate_id\":\"").append(i).append("\",\"name\":\"Themes ")
						.append(i).append("\",\"thumbnail\":\"\",\"amount\":\"").append(amount)
						.append("\",\"time\":\"").append(TIME).append("\"}");
			}
			return ok("\"data\":[" + data + "]");
		});
		soap.register("GetSomeCateTheme", p -> {
			if (!Integer.toString(THEME_CATE_ID).equals(p.get("cate_id"))) {
				return ok("\"amount\":\"0\",\"data\":[]");
			}
			int length = Integer.parseInt(p.get("length"));
			StringBuilder data = new StringBuilder();
			for (int i = 0; i < THEMES.length && i < length; i++) {
				data.append(i > 0 ? "," : "").append(theme(THEMES[i]));
			}
			return ok("\"amount\":\"" + THEMES.length + "\",\"data\":[" + data + "]");
		});
		soap.register("GetSomeTheme", p -> {
			for (String[] theme : THEMES) {
				if (theme[0].equals(p.get("id"))) {
					StringBuilder previews = new StringBuilder();
					for (int i = 1; i <= 3; i++) {
						previews.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"order\":\"")
								.append(i).append("\",\"t_name\":\"").append(theme[1]).append("\",\"preview\":\"")
								.append(FILES).append("theme/").append(theme[0]).append("/preview").append(i)
								.append(".png\",\"time\":\"").append(TIME).append("\"}");
					}
					return ok("\"data\":[" + theme(theme).replace("{\"t_id\"", "{\"cate_id\":\"" + THEME_CATE_ID
							+ "\",\"t_id\"") + "],\"preview\":[" + previews + "]");
				}
			}
			return SoapService.error(SoapService.ERROR_PARAMS);
		});
		soap.register("GetWallpaperCate", p -> {
			StringBuilder data = new StringBuilder();
			for (int i = 0; i < WALLPAPER_CATES.length; i++) {
				String[] cate = WALLPAPER_CATES[i];
				data.append(i > 0 ? "," : "").append("{\"w_c_id\":\"").append(cate[0]).append("\",\"name\":\"")
						.append(cate[1]).append("\",\"thumbnail\":\"").append(FILES).append("wallpaper/").append(cate[0])
						.append("_1_thumb.png\",\"amount\":\"").append(cate[2]).append("\",\"time\":\"").append(TIME)
						.append("\"}");
			}
			return ok("\"data\":[" + data + "]");
		});
		soap.register("GetWallpaperCateList", p -> {
			String[] cate = null;
			for (String[] c : WALLPAPER_CATES) {
				if (c[0].equals(p.get("cateid"))) {
					cate = c;
				}
			}
			if (cate == null) {
				return SoapService.error(SoapService.ERROR_PARAMS);
			}
			int count = Math.min(Integer.parseInt(cate[2]), Integer.parseInt(p.get("length")));
			StringBuilder data = new StringBuilder();
			for (int i = 1; i <= count; i++) {
				String base = FILES + "wallpaper/" + cate[0] + "_" + i;
				data.append(i > 1 ? "," : "").append("{\"thumbnail\":\"").append(base).append("_thumb.png\",\"preview\":\"")
						.append(base).append("_preview.png\",\"url\":\"").append(base).append(".png\"}");
			}
			return ok("\"data\":[" + data + "]");
		});
		soap.register("GetUpdateInfo", p -> ok("\"data\":{\"version_name\":\"" + UPDATE_VERSION_NAME
				+ "\",\"version_code\":\"" + UPDATE_VERSION_CODE + "\",\"url\":\"" + FILES
				+ "update/yunlauncher.apk\",\"description\":\"Faster themes\",\"size\":\"1.2 MB\",\"date\":\"2026-12-01\","
				+ "\"force\":\"1\"}"));
		stub.handle("ss.example/files/", request -> {
			String name = request.path().substring("/files/".length());
			byte[] body = file(name);
			return body == null ? StubServer.Response.status(404)
					: StubServer.Response.bytes(name.endsWith(".apk") ? "application/vnd.android.package-archive"
							: "image/png", body);
		});
	}

	private static String ok(String fields) {
		return "{\"errorcode\":\"" + SoapService.SUCCESS + "\"," + fields + "}";
	}

	private static String theme(String[] theme) {
		return "{\"t_id\":\"" + theme[0] + "\",\"name\":\"" + theme[1] + "\",\"thumbnail\":\"" + FILES + "theme/" + theme[0]
				+ "/thumb.png\",\"url\":\"" + FILES + "theme/" + theme[0] + "/theme.apk\",\"cate_name\":\"Themes "
				+ THEME_CATE_ID + "\",\"packge_name\":\"" + theme[2] + "\",\"time\":\"" + TIME + "\"}";
	}

	/** The bytes of a file under /files/, or null when there is none. */
	public static byte[] file(String name) throws IOException, InterruptedException {
		byte[] body = files.get(name);
		if (body != null) {
			return body;
		}
		if (name.equals("update/yunlauncher.apk")) {
			body = "PK update of com.privaria.yunlauncher".getBytes(StandardCharsets.UTF_8);
		} else if (name.startsWith("theme/") && name.endsWith("/theme.apk")) {
			String id = name.substring("theme/".length(), name.length() - "/theme.apk".length());
			for (String[] theme : THEMES) {
				if (theme[0].equals(id)) {
					body = themeApk(theme[2], theme[1]);
				}
			}
		} else if (name.endsWith(".png")) {
			boolean thumb = name.endsWith("thumb.png");
			boolean preview = name.contains("preview");
			body = png(thumb ? 120 : preview ? 240 : 320, thumb ? 90 : preview ? 400 : 480, name.hashCode());
		}
		if (body != null) {
			files.put(name, body);
		}
		return body;
	}

	private static byte[] png(int width, int height, int seed) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(seed & 0xff, (seed >> 8) & 0xff, (seed >> 16) & 0xff).getRGB();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, y < height / 2 ? rgb : ~rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * A theme APK as the theme screen finds one: an activity for com.tf.launcher.THEMES, the string
	 * theme_title, the grid and preview drawables and the wallpaper under ThemeResources' names.
	 */
	public static byte[] themeApk(String packageName, String title) throws IOException, InterruptedException {
		File dir = Files.createTempDirectory("theme").toFile();
		File drawables = new File(dir, "res/drawable");
		File values = new File(dir, "res/values");
		drawables.mkdirs();
		values.mkdirs();
		Files.write(new File(dir, "AndroidManifest.xml").toPath(), ("<manifest xmlns:android="
				+ "\"http://schemas.android.com/apk/res/android\" package=\"" + packageName + "\""
				+ " android:versionCode=\"1\" android:versionName=\"1.0\"><application android:label=\"" + title
				+ "\"><activity android:name=\".Theme\"><intent-filter><action android:name=\"com.tf.launcher.THEMES\"/>"
				+ "<category android:name=\"android.intent.category.DEFAULT\"/></intent-filter></activity>"
				+ "</application></manifest>").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(values, "strings.xml").toPath(), ("<resources><string name=\"theme_title\">" + title
				+ "</string></resources>").getBytes(StandardCharsets.UTF_8));
		String[] names = { "theme_preview_launcher_default_sys", "theme_preview_theme_default_sys_1",
				"theme_preview_theme_default_sys_2", "theme_preview_theme_default_sys_3", "default_wallpaper" };
		for (String drawable : names) {
			Files.write(new File(drawables, drawable + ".png").toPath(), png(96, 72, (packageName + drawable).hashCode()));
		}
		File apk = new File(dir, "theme.apk");
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", new File(dir, "AndroidManifest.xml").getPath(),
				"-S", new File(dir, "res").getPath(), "-I",
				System.getProperty("android.jar", "/usr/share/android-framework-res/framework-res.apk"), "-F",
				apk.getPath()).redirectErrorStream(true).start();
		String output = new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (aapt.waitFor() != 0) {
			throw new IOException("aapt failed: " + output);
		}
		return Files.readAllBytes(apk.toPath());
	}
}
