package u;

/**
 * Stand-in for the support library's NotificationCompat.BigTextStyle: d is the big text, c(builder)
 * joins the style to a builder.
 */
public class m {
    public CharSequence d;

    public void c(final n_2 builder) {
        if (builder.k != this) {
            builder.k = this;
        }
    }
}
