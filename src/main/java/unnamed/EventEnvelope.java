/*
 * Presence of each field is tracked as bits in presenceBits, and one DEFAULT_INSTANCE is created
 * and registered at class load. The dispatch method a(int, Object, Object) maps an operation
 * number to one of several results: a new message, a new builder, the field table, the default
 * instance or a lazily built parser. Changes go through EventEnvelopeBuilder.setName, which writes
 * into the message that the builder holds in b.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzbv$zzd;
import com.google.android.gms.internal.measurement.zzbv$zzf;

/**
 * Lite protobuf message holding two nested messages, a flag and a name.
 */
public final class EventEnvelope
    extends jj1<EventEnvelope, EventEnvelope.EventEnvelopeBuilder>
    implements rk1 {

  public static final EventEnvelope DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new EventEnvelope();
    // Passes the class and its default instance to jj1.a; this runs once, when the class is
    // initialized.
    jj1.a(EventEnvelope.class, DEFAULT_INSTANCE);
  }

  public zzbv$zzf deviceInfo;

  public String name = "";

  public zzbv$zzd appInfo;

  public boolean flag;

  /**
   * The presence bits are read as follows: 1 by hasFirstField, 2 by hasDeviceInfo, 4 by hasAppInfo
   * and 8 by hasName. Of the code here, only setName sets a bit.
   */
  public int presenceBits;

  public static void setNameOf(EventEnvelope object, String str) {
    object.setName(str);
  }

  public final void setName(String str) {
    // Throws NullPointerException for a null name before anything is written, so presenceBits and
    // name keep their old values.
    str.getClass();
    presenceBits |= 8;
    name = str;
  }

  public final zzbv$zzf getDeviceInfo() {
    zzbv$zzf pe = deviceInfo;
    // Returns w()'s result in place of null. Use hasDeviceInfo, not a null check on this getter,
    // to tell whether the field was set.
    return pe == null ? zzbv$zzf.w() : pe;
  }

  public final boolean hasDeviceInfo() {
    return ((presenceBits & 2) != 0);
  }

  public final zzbv$zzd getAppInfo() {
    zzbv$zzd pe = appInfo;
    return pe == null ? zzbv$zzd.y() : pe;
  }

  public final boolean hasAppInfo() {
    return ((presenceBits & 4) != 0);
  }

  public final boolean getFlag() {
    return flag;
  }

  public final boolean hasName() {
    return ((presenceBits & 8) != 0);
  }

  public final String getName() {
    return name;
  }

  public final boolean hasFirstField() {
    return ((presenceBits & 1) != 0);
  }

  @Override
  public final Object a(int method, Object arg0, Object arg1) {
    // The operation number is 1-based and is translated through the wd1.a table before the switch,
    // so the case labels are table entries, not the raw argument. A number of 0 or below makes the
    // index negative and throws ArrayIndexOutOfBoundsException.
    switch (wd1.a[method - 1]) {
      case 1: {
        return new EventEnvelope();
      }
      case 2: {
        return new EventEnvelopeBuilder();
      }
      case 3: {
          Object[] objects = new Object[] {
          "",
          "",
          "",
          "",
          "",
          };
          // Builds the field table by passing DEFAULT_INSTANCE, a descriptor string and the
          // objects array to jj1.a.
          return jj1.a(
              DEFAULT_INSTANCE,
              "",
              objects);
      }
      case 4: {
        return DEFAULT_INSTANCE;
      }
      case 5: {
        // Parser is created lazily with double-checked locking.
        cl1<EventEnvelope> parser = defaultParser;
        if (parser == null) {
          synchronized (EventEnvelope.class) {
            parser = defaultParser;
            // The second read inside the lock stops two threads that both saw null from each
            // creating a parser. Because defaultParser is volatile, other threads see the
            // published parser fully built.
            if (parser == null) {
              parser =
                  new jj1.c<EventEnvelope>(DEFAULT_INSTANCE);
              defaultParser = parser;
            }
          }
        }
        return parser;
      }
      case 6: {
        return (byte) 1;
      }
      case 7: {
        return null;
      }
      default: {
        throw new UnsupportedOperationException();
      }
    }
  }

  public static EventEnvelope getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static EventEnvelope defaultInstance() { return DEFAULT_INSTANCE; }

  public static volatile cl1<EventEnvelope> defaultParser;

  public static final class EventEnvelopeBuilder
      extends jj1.a<EventEnvelope, EventEnvelopeBuilder>
      implements rk1 {

    public EventEnvelopeBuilder() {
      // The builder starts from the shared default instance, which it passes to the jj1.a
      // constructor.
      super(EventEnvelope.defaultInstance());
    }

    public final EventEnvelopeBuilder setName(String str) {
      // When c is true, i() is called and c is cleared before the write, so the name goes into
      // whatever b holds after i(). Later setters skip i() until c is set again.
      if (c) {
        i();
        c = false;
      }
      EventEnvelope.setNameOf((EventEnvelope) b, str);
      return this;
    }
  }
}
