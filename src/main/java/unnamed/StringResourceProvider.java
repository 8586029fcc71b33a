/*
 * Abstraction that maps a resource id and a selected language to a string.
 */
package unnamed;

public interface StringResourceProvider {
	String getStringResource(String resId, String selectedLang);
}
