package unnamed;

/** String joining; a null part reads "null". */
public final class StringConcat {

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
