/*
 * Checked exception that carries one Validacio constant. Both constructors take the message from
 * that constant's description, and the second also keeps the cause.
 */
package cat.gencat.justicia.sse.util.exceptions;

/**
 * Error de validacio que pot provocar el client del servei.
 */
public class ValidacioException extends Exception {

  private static final long serialVersionUID = 1L;

  private final Validacio validacio;

  public ValidacioException(Validacio validacio) {
    // A null validacio throws NullPointerException here, before the field is set.
    super(validacio.getDescError());
    this.validacio = validacio;
  }

  public ValidacioException(Throwable causa, Validacio validacio) {
    super(validacio.getDescError(), causa);
    this.validacio = validacio;
  }

  public Validacio getValidacio() {
    return validacio;
  }
}
