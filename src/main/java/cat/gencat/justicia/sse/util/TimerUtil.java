package cat.gencat.justicia.sse.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Formats de data, un per fil perque SimpleDateFormat no es segur entre fils.
 */
public final class TimerUtil {

  public static final ThreadLocal<DateFormat> DF_DATA = ThreadLocal.withInitial(() -> new SimpleDateFormat("dd/MM/yyyy"));

  public static final ThreadLocal<DateFormat> DF_DATA_UTC = ThreadLocal.withInitial(() -> {
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    df.setTimeZone(TimeZone.getTimeZone("UTC"));
    return df;
  });

  private TimerUtil() {
  }
}
