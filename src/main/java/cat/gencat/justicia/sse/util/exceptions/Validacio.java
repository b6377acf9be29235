/*
 * Catalogue of the error codes and descriptions the service returns. Each constant pairs a code
 * string with a Catalan message, and both are read back through the two getters.
 */
package cat.gencat.justicia.sse.util.exceptions;

/**
 * Codis i descripcions d'error que es tornen dins la resposta.
 */
public enum Validacio {
  /**
   * Codes are SSE- followed by three digits and run from SSE-000 to SSE-008 in declaration order,
   * each used once.
   */
  ErrorGeneric("SSE-000", "Error generic de l'aplicacio"),
  InvalidXmlEntrada("SSE-001", "XML d'entrada invalid"),
  ErrorUnknownCriteri("SSE-002", "Criteri desconegut"),
  ErrorParseCriteri("SSE-003", "Valor de criteri incorrecte"),
  ErrorEntornInvalid("SSE-004", "Operacio no permesa en aquest entorn"),
  ErrorPeticioInexistent("SSE-005", "Peticio inexistent"),
  ErrorAppInexistent("SSE-006", "Aplicacio origen inexistent"),
  ErrorAccioInexistent("SSE-007", "Accio inexistent"),
  ErrorEstatInvalid("SSE-008", "Estat de la peticio no valid per a l'operacio");

  private final String codiError;
  private final String descError;

  Validacio(String codiError, String descError) {
    this.codiError = codiError;
    this.descError = descError;
  }

  public String getCodiError() {
    return codiError;
  }

  public String getDescError() {
    return descError;
  }
}
