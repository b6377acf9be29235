/*
 * Entity of an application allowed to send requests, keyed by its code; requests and tray queries
 * match applications by this code.
 */
package cat.gencat.justicia.sse.model.entity;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Aplicacio origen autoritzada a enviar peticions.
 */
@Entity
public class SsetbappOrigenPeticio {

  @Id
  private String codiAppOrigenPeticio;

  private String descripcio;

  public String getCodiAppOrigenPeticio() {
    return codiAppOrigenPeticio;
  }

  public void setCodiAppOrigenPeticio(String codiAppOrigenPeticio) {
    this.codiAppOrigenPeticio = codiAppOrigenPeticio;
  }
}
