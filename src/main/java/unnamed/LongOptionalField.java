package unnamed;

/**
 * Long-valued field; toLong also parses values given as strings.
 */
public final class LongOptionalField extends tf1 {
  public LongOptionalField(
      yf1 container, String name, Long defaultValue, boolean isRequired) {
    super(container, name, defaultValue, true, null);
  }

  public final Long toLong(Object value) {
    if (value instanceof Long) {
      return (Long) value;
    } else if (value instanceof String) {
      try {
        return Long.parseLong((String) value);
      } catch (NumberFormatException e) {
      }
    }

    // The message for an invalid value is built but not used.
    String fieldName = super.a();
    String stringValue = String.valueOf(value);
    new StringBuilder(25 + String.valueOf(fieldName).length() + String.valueOf(stringValue).length())
        .append("Invalid long value for ")
        .append(fieldName)
        .append(": ")
        .append(stringValue)
        .toString();
    return null;
  }

  @Override
  public final Object a(Object value) {
    return toLong(value);
  }
}
