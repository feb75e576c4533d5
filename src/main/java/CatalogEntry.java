/**
 * An entry of MenuListener's catalogue, found by id.
 */
public final class CatalogEntry {
}
