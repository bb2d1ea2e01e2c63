/*
 * Holds the service endpoint address as a public, non-final static string.
 */
package cc.raltanix.app.constants;

public class Constants {
	public static class URL{
		public static String serviceUrl="http://api.service.example/touch/service.php";
	}
}
