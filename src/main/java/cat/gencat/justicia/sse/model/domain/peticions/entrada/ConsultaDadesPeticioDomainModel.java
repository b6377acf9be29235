/*
 * Input of a request query; the application code and id are the fields with getters, and
 * PeticioBC.consultarDadesPeticio uses the code to refuse requests of another application.
 */
package cat.gencat.justicia.sse.model.domain.peticions.entrada;

/**
 * Dades d'entrada de la consulta d'una peticio.
 */
public class ConsultaDadesPeticioDomainModel {

  /**
   * Must match the request's application, otherwise the request is reported as nonexistent.
   */
  private String codiAplicacioOrigen;
  /**
   * Numeric id as a string; a non-numeric value is treated as a nonexistent request.
   */
  private String idPeticio;
  private String codiIdioma;
  private String tornaFitxers;
  private boolean tornaTiquet;

  public String getCodiAplicacioOrigen() {
    return codiAplicacioOrigen;
  }

  public void setCodiAplicacioOrigen(String codiAplicacioOrigen) {
    this.codiAplicacioOrigen = codiAplicacioOrigen;
  }

  public String getIdPeticio() {
    return idPeticio;
  }

  public void setIdPeticio(String idPeticio) {
    this.idPeticio = idPeticio;
  }

  public void setCodiIdioma(String codiIdioma) {
    this.codiIdioma = codiIdioma;
  }

  public void setTornaFitxers(String tornaFitxers) {
    this.tornaFitxers = tornaFitxers;
  }

  public void setTornaTiquet(boolean tornaTiquet) {
    this.tornaTiquet = tornaTiquet;
  }
}
