/*
 * Exception carrying the schema validation errors of an incoming XMLBeans message, joined into one
 * string while the exception message itself stays fixed.
 */
package cat.gencat.justicia.sse.ejb.exceptions;

import java.util.Collection;

import org.apache.xmlbeans.XmlError;

/**
 * Missatge XMLBeans d'entrada que no valida contra l'esquema.
 */
public class InvalidXMLBeanException extends Exception {

  private static final long serialVersionUID = 1L;

  private final String errorString;

  public InvalidXMLBeanException(Collection<XmlError> errors) {
    super("XML d'entrada invalid");
    StringBuilder sb = new StringBuilder();
    for (XmlError error : errors) {
      // The separator goes only between messages, so errors A and B give "A; B", and an empty
      // collection gives an empty string.
      if (sb.length() > 0)
        sb.append("; ");
      sb.append(error.getMessage());
    }
    errorString = sb.toString();
  }

  public String getErrorString() {
    return errorString;
  }
}
