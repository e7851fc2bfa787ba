/*
 * Stand-in for the ad server, an outside ad service that is not rebuilt here: it serves the ads of
 * ads.json beside this file on loopback, at a port of its own choosing. adinteractive.php and
 * adlist.php answer the JSON array of the ads from index "offset" (0 when absent) on; any other
 * path answers 404.
 */
package adserver;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;

public class AdServer
{
	// Starts the server and gives its base URL, ending in "/".
	public static String start() throws IOException, JSONException
	{
		JSONArray ads = new JSONArray(new String(Files.readAllBytes(
				Paths.get("stubs/adserver/ads.json")), StandardCharsets.UTF_8));
		InetAddress loopback = InetAddress.getLoopbackAddress();
		HttpServer server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		server.createContext("/", exchange ->
		{
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getQuery();
			byte[] body = new byte[0];
			int code = 404;
			if (path.equals("/adinteractive.php") || path.equals("/adlist.php"))
			{
				Matcher offset = Pattern.compile("(^|&)offset=(\\d+)")
						.matcher(query == null ? "" : query);
				JSONArray page = new JSONArray();
				for (int i = offset.find() ? Integer.parseInt(offset.group(2)) : 0; i < ads.length(); i++)
				{
					page.put(ads.opt(i));
				}
				body = page.toString().getBytes(StandardCharsets.UTF_8);
				code = 200;
			}
			exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort() + "/";
	}
}
