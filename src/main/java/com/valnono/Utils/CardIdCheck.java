package com.valnono.Utils;

/**
 * Checks a PRC resident ID number: 15 digits, or 17 digits and a check character (ISO 7064
 * MOD 11-2: 0-9 or X).
 */
public class CardIdCheck {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public boolean verify(String idCard) {
        if (idCard == null) {
            return false;
        }
        // 15-digit numbers carry no check character, so they are accepted on form alone.
        if (idCard.matches("\\d{15}")) {
            return true;
        }
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum mod 11 indexes CHECK_CODES. For example, a remainder of 0 needs '1' and
        // a remainder of 2 needs 'X'; a lower-case x is accepted.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }
}
