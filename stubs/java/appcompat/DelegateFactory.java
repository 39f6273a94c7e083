package appcompat;

/**
 * Stand-in for the support library's shared delegate state that AppCompatPreferenceActivity reads
 * before it creates its delegate; it carries nothing here.
 */
public interface DelegateFactory {
}
