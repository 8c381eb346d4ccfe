package unnamed;

/**
 * Text layout helper of ScrollText, which only constructs it.
 */
public final class LayoutHelper {
}
