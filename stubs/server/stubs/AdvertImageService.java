// Test stub for the advert image host (http://hiphotos.baidu.com/...) that AdvertLoadThread's
// built-in advert list names: answers every image path with a small PNG of its own, its colour taken
// from the path, so each advert image can be told apart. There is no advert list service: the list
// is in the app's code.
package stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class AdvertImageService implements StubServer.Handler {
	/** Where the service is registered, as host + path. */
	public static final String PREFIX = "hiphotos.baidu.com/";

	@Override
	public StubServer.Response handle(StubServer.Request request) throws IOException {
		return StubServer.Response.bytes("image/png", png(request.path()));
	}

	/** The PNG answered for a path: 60 x 40 pixels of one colour. */
	public static byte[] png(String path) throws IOException {
		BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
		int rgb = path.hashCode() & 0xFFFFFF;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
