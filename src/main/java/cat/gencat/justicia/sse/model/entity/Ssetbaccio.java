/*
 * Catalogue entity of the actions that can be requested on a request, keyed by its action code.
 */
package cat.gencat.justicia.sse.model.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Cataleg d'accions que es poden sol.licitar sobre una peticio.
 */
@Entity
public class Ssetbaccio {

  @Id
  private String codiAccio;

  private String indActiu;

  private String descAccio;

  /**
   * No-argument constructor for JPA; other code builds actions through the two-argument
   * constructor.
   */
  protected Ssetbaccio() {
  }

  public Ssetbaccio(String codiAccio, String indActiu) {
    this.codiAccio = codiAccio;
    this.indActiu = indActiu;
  }

  public String getCodiAccio() {
    return codiAccio;
  }

  public String getDescAccio() {
    return descAccio;
  }
}
