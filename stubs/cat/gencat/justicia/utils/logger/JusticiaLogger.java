package cat.gencat.justicia.utils.logger;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SUBSTITUT del logger de la llibreria d'utilitats de Justicia, sobre java.util.logging.
 * Un Throwable s'escriu amb la seva pila i un Object[] element a element.
 */
public final class JusticiaLogger {

  private JusticiaLogger() {
  }

  public static void info(Class<?> classe, Object missatge) {
    log(Level.INFO, classe, missatge);
  }

  public static void warn(Class<?> classe, Object missatge) {
    log(Level.WARNING, classe, missatge);
  }

  public static void error(Class<?> classe, Object missatge) {
    log(Level.SEVERE, classe, missatge);
  }

  private static void log(Level nivell, Class<?> classe, Object missatge) {
    if (missatge instanceof Object[]) {
      for (Object element : (Object[]) missatge)
        log(nivell, classe, element);
    } else if (missatge instanceof Throwable) {
      Logger.getLogger(classe.getName()).log(nivell, missatge.toString(), (Throwable) missatge);
    } else {
      Logger.getLogger(classe.getName()).log(nivell, String.valueOf(missatge));
    }
  }
}
