/*
 * Input of a request cancellation, read by PeticioBC.insertarCancelarPeticio for the calling
 * application, the ids to cancel and the all-or-nothing flag.
 */
package cat.gencat.justicia.sse.model.domain.peticions.entrada;

import java.util.List;

/**
 * Dades d'entrada de la cancel.lacio de peticions.
 */
public class CancelaPeticioDomainModel {

  private String codiAppOrigenPeticio;
  private String codiUsuari;
  private String nomUsuari;
  /**
   * S makes the cancellation all or nothing; any other value, including null, cancels whichever
   * requests are pending.
   */
  private String indConjunt;
  /**
   * Ids are strings, and duplicates count in the list size, which in all-or-nothing mode prevents
   * any cancellation.
   */
  private List<String> idsPeticio;

  public String getCodiAppOrigenPeticio() {
    return codiAppOrigenPeticio;
  }

  public void setCodiAppOrigenPeticio(String codiAppOrigenPeticio) {
    this.codiAppOrigenPeticio = codiAppOrigenPeticio;
  }

  public void setCodiUsuari(String codiUsuari) {
    this.codiUsuari = codiUsuari;
  }

  public void setNomUsuari(String nomUsuari) {
    this.nomUsuari = nomUsuari;
  }

  public String getIndConjunt() {
    return indConjunt;
  }

  public void setIndConjunt(String indConjunt) {
    this.indConjunt = indConjunt;
  }

  public List<String> getIdsPeticio() {
    return idsPeticio;
  }

  public void setIdsPeticio(List<String> idsPeticio) {
    this.idsPeticio = idsPeticio;
  }
}
