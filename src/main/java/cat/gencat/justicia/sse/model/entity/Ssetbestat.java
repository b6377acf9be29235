/*
 * Catalogue entity of request states keyed by code, such as PENDENT, SIGNAT or CANCELADA, with a
 * description.
 */
package cat.gencat.justicia.sse.model.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Cataleg d'estats d'una peticio.
 */
@Entity
public class Ssetbestat {

  @Id
  private String codiEstat;

  private String descEstat;

  public String getCodiEstat() {
    return codiEstat;
  }

  public String getDescEstat() {
    return descEstat;
  }
}
