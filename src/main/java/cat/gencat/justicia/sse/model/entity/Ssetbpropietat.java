/*
 * Configuration property entity keyed by its code, whose value is stored in the valor column and
 * read through getValue.
 */
package cat.gencat.justicia.sse.model.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Propietat de configuracio de l'aplicacio.
 */
@Entity
public class Ssetbpropietat {

  @Id
  private String codi;

  @Column(name = "valor")
  private String value;

  public String getValue() {
    return value;
  }
}
