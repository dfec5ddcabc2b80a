// Test stub for the statistics server (http://203.0.113.10/userstat/... and /userstatnew/comments.php)
// that the install, start-up, noon time-key and comment reports post their forms to. It accepts every
// form POST with 200; StubServer records each one, so tests read what was reported from requests().
package stubs;

public final class ReportService implements StubServer.Handler {
	/** Where the service is registered, as host + path. */
	public static final String PREFIX = "203.0.113.10/";

	@Override
	public StubServer.Response handle(StubServer.Request request) {
		if (!"POST".equals(request.method())) {
			return StubServer.Response.status(405);
		}
		return StubServer.Response.text("1");
	}
}
