/*
 * Entity of one action of a request: the requested action and, once performed, the performed
 * action, date, signature ticket and end of validity. PeticioBC fills the performed fields when it
 * completes the current action; SignaturaBC uploads the ticket, records the returned document id,
 * and later replaces the ticket with a re-stamped one.
 */
package cat.gencat.justicia.sse.model.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

/**
 * Accio d'una peticio: la sol.licitada i, un cop feta, l'efectuada amb la seva signatura.
 */
@Entity
public class SsetbpeticioAccio {

  /**
   * Generated on save; SignaturaBC lists and loads actions by this id.
   */
  @Id
  @GeneratedValue
  private Integer idPeticioAccio;

  /**
   * Required; set from the action catalogue when the request is inserted.
   */
  @ManyToOne(optional = false)
  @JoinColumn(name = "codiAccioSolicitada")
  private Ssetbaccio ssetbaccioByCodiAccioSolicitada;

  /**
   * Optional and null until the action is performed, which is why the getters below check for
   * null.
   */
  @ManyToOne
  @JoinColumn(name = "codiAccioEfectuada")
  private Ssetbaccio ssetbaccioByCodiAccioEfectuada;

  /**
   * Position of the action within the request, compared with the request's current action number
   * to find the one to complete.
   */
  private short ordreAccio;
  private String codiColectiu;
  private String descColectiu;
  private String codiUnitat;
  private String descUnitat;
  private String codiUsuari;
  private String dniUsuari;
  private String nomUsuariAlternatiu;
  private Date data;
  @Lob
  private byte[] documentGenerat;
  private String observacions;
  private String codiUsuariAccEf;
  private String dniUsuariAccEf;
  private String nomUsuariAccEf;
  /**
   * First set to the action date plus the configured validity days, then replaced by each
   * re-stamp's end of validity; the re-stamp query picks actions whose value falls inside the
   * notice window.
   */
  private Date dataFiVigenciaSignatura;
  /**
   * A non-null ticket with no idDocumentumTicket marks the action as waiting for upload.
   */
  @Lob
  private byte[] ticketSignatura;
  /** Id del tiquet de signatura un cop pujat al gestor documental. */
  private String idDocumentumTicket;

  public Ssetbaccio getSsetbaccioByCodiAccioSolicitada() {
    return ssetbaccioByCodiAccioSolicitada;
  }

  public void setSsetbaccioByCodiAccioSolicitada(Ssetbaccio ssetbaccioByCodiAccioSolicitada) {
    this.ssetbaccioByCodiAccioSolicitada = ssetbaccioByCodiAccioSolicitada;
  }

  /**
   * Reads through the requested action, so that must be set; PeticioBC reads the code here before
   * swapping in the catalogue row.
   */
  public String getCodiAccioSollicitada() {
    return ssetbaccioByCodiAccioSolicitada.getCodiAccio();
  }

  public void setSsetbaccioByCodiAccioEfectuada(Ssetbaccio ssetbaccioByCodiAccioEfectuada) {
    this.ssetbaccioByCodiAccioEfectuada = ssetbaccioByCodiAccioEfectuada;
  }

  public String getCodiAccioEfectuada() {
    // Null while the action has not been performed.
    return ssetbaccioByCodiAccioEfectuada == null ? null : ssetbaccioByCodiAccioEfectuada.getCodiAccio();
  }

  public String getDescAccioEfectuada() {
    return ssetbaccioByCodiAccioEfectuada == null ? null : ssetbaccioByCodiAccioEfectuada.getDescAccio();
  }

  public short getOrdreAccio() {
    return ordreAccio;
  }

  public void setOrdreAccio(short ordreAccio) {
    this.ordreAccio = ordreAccio;
  }

  public String getCodiColectiu() {
    return codiColectiu;
  }

  public void setCodiColectiu(String codiColectiu) {
    this.codiColectiu = codiColectiu;
  }

  public String getDescColectiu() {
    return descColectiu;
  }

  public String getCodiUnitat() {
    return codiUnitat;
  }

  public void setCodiUnitat(String codiUnitat) {
    this.codiUnitat = codiUnitat;
  }

  public String getDescUnitat() {
    return descUnitat;
  }

  public String getCodiUsuari() {
    return codiUsuari;
  }

  public void setCodiUsuari(String codiUsuari) {
    this.codiUsuari = codiUsuari;
  }

  public String getDniUsuari() {
    return dniUsuari;
  }

  public void setDniUsuari(String dniUsuari) {
    this.dniUsuari = dniUsuari;
  }

  public void setNomUsuariAlternatiu(String nomUsuariAlternatiu) {
    this.nomUsuariAlternatiu = nomUsuariAlternatiu;
  }

  public Date getData() {
    return data;
  }

  public void setData(Date data) {
    this.data = data;
  }

  public byte[] getDocumentGenerat() {
    return documentGenerat;
  }

  public String getObservacions() {
    return observacions;
  }

  public String getCodiUsuariAccEf() {
    return codiUsuariAccEf;
  }

  public String getDniUsuariAccEf() {
    return dniUsuariAccEf;
  }

  public String getNomUsuariAccEf() {
    return nomUsuariAccEf;
  }

  public Date getDataFiVigenciaSignatura() {
    return dataFiVigenciaSignatura;
  }

  public void setDataFiVigenciaSignatura(Date dataFiVigenciaSignatura) {
    this.dataFiVigenciaSignatura = dataFiVigenciaSignatura;
  }

  public byte[] getTicketSignatura() {
    return ticketSignatura;
  }

  public void setTicketSignatura(byte[] ticketSignatura) {
    this.ticketSignatura = ticketSignatura;
  }

  public void setIdDocumentumTicket(String idDocumentumTicket) {
    this.idDocumentumTicket = idDocumentumTicket;
  }
}
