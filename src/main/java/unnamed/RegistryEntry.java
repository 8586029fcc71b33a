package unnamed;

/**
 * An entry kept under a key in a registry holder.
 */
public class RegistryEntry {
}
