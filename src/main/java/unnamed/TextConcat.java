package unnamed;

public final class TextConcat {

    private TextConcat() {
    }

    public static String append(StringBuilder builder, String text, String suffix) {
        return builder.append(text).append(suffix).toString();
    }
}
