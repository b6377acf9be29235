/*
 * Entity of a signing request: the owning application and current state as catalogue references,
 * the document and its edit data, the ordered actions and one detail record. Both child
 * associations cascade every operation, so saving a request also saves its actions and detail. The
 * code getters read through the application and state references, so those must be set.
 */
package cat.gencat.justicia.sse.model.entity;

import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

/**
 * Peticio de signatura, amb les seves accions i el seu detall.
 */
@Entity
public class Ssetbpeticio {

  /**
   * Generated on save; the services hand it out as a string and parse it back.
   */
  @Id
  @GeneratedValue
  private Long idPeticio;

  /**
   * Required; PeticioBC replaces the incoming object with the managed catalogue row before saving.
   */
  @ManyToOne(optional = false)
  @JoinColumn(name = "codiAppOrigenPeticio")
  private SsetbappOrigenPeticio ssetbappOrigenPeticio;

  /**
   * Required; each state change replaces this reference with a row of the state catalogue.
   */
  @ManyToOne(optional = false)
  @JoinColumn(name = "codiEstat")
  private Ssetbestat ssetbestat;

  private String descripcio;
  private String usuOrigenPeticio;
  private String tipusPeticio;
  private String urgencia;
  private String nomDocumentPeticio;
  /**
   * Large object column with the document bytes; SafataBC overwrites it when the document is
   * edited.
   */
  @Lob
  private byte[] documentPeticio;
  private String idDocumentum;
  private short numAccionsPeticio;
  /**
   * Order number of the action in progress; PeticioBC completes the actions whose ordreAccio
   * equals it.
   */
  private short numAccionActual;
  /**
   * Set to S when the document is replaced through the tray.
   */
  private String indDocModificat;
  private Date dataEdicio;
  private String observacionsEdicio;
  private String usuariEdicio;

  /**
   * Loaded eagerly, so the actions come with every request that is read; the idPeticio foreign key
   * lives on the action table.
   */
  @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
  @JoinColumn(name = "idPeticio")
  private Set<SsetbpeticioAccio> ssetbpeticioAccions;

  /**
   * Detail row referenced through idPeticioDetall and saved or removed together with the request.
   */
  @OneToOne(cascade = CascadeType.ALL)
  @JoinColumn(name = "idPeticioDetall")
  private SsetbpeticioDetall ssetbpeticioDetall;

  public Long getIdPeticio() {
    return idPeticio;
  }

  /**
   * Reads through the application reference, which PeticioBC uses to get the code before the
   * catalogue lookup.
   */
  public String getCodiAplicacioOrigen() {
    return ssetbappOrigenPeticio.getCodiAppOrigenPeticio();
  }

  public void setSsetbappOrigenPeticio(SsetbappOrigenPeticio ssetbappOrigenPeticio) {
    this.ssetbappOrigenPeticio = ssetbappOrigenPeticio;
  }

  public String getCodiEstat() {
    return ssetbestat.getCodiEstat();
  }

  public String getDescEstat() {
    return ssetbestat.getDescEstat();
  }

  public void setSsetbestat(Ssetbestat ssetbestat) {
    this.ssetbestat = ssetbestat;
  }

  public void setDescripcio(String descripcio) {
    this.descripcio = descripcio;
  }

  public void setUsuOrigenPeticio(String usuOrigenPeticio) {
    this.usuOrigenPeticio = usuOrigenPeticio;
  }

  public void setTipusPeticio(String tipusPeticio) {
    this.tipusPeticio = tipusPeticio;
  }

  public void setUrgencia(String urgencia) {
    this.urgencia = urgencia;
  }

  public void setNomDocumentPeticio(String nomDocumentPeticio) {
    this.nomDocumentPeticio = nomDocumentPeticio;
  }

  public byte[] getDocumentPeticio() {
    return documentPeticio;
  }

  public void setDocumentPeticio(byte[] documentPeticio) {
    this.documentPeticio = documentPeticio;
  }

  public String getIdDocumentum() {
    return idDocumentum;
  }

  public void setIdDocumentum(String idDocumentum) {
    this.idDocumentum = idDocumentum;
  }

  public void setNumAccionsPeticio(short numAccionsPeticio) {
    this.numAccionsPeticio = numAccionsPeticio;
  }

  public short getNumAccionActual() {
    return numAccionActual;
  }

  public void setNumAccionActual(short numAccionActual) {
    this.numAccionActual = numAccionActual;
  }

  public String getIndDocModificat() {
    return indDocModificat;
  }

  public void setIndDocModificat(String indDocModificat) {
    this.indDocModificat = indDocModificat;
  }

  public Date getDataEdicio() {
    return dataEdicio;
  }

  public void setDataEdicio(Date dataEdicio) {
    this.dataEdicio = dataEdicio;
  }

  public String getObservacionsEdicio() {
    return observacionsEdicio;
  }

  public void setObservacionsEdicio(String observacionsEdicio) {
    this.observacionsEdicio = observacionsEdicio;
  }

  public String getUsuariEdicio() {
    return usuariEdicio;
  }

  public void setUsuariEdicio(String usuariEdicio) {
    this.usuariEdicio = usuariEdicio;
  }

  public Set<SsetbpeticioAccio> getSsetbpeticioAccions() {
    return ssetbpeticioAccions;
  }

  public void setSsetbpeticioAccions(Set<SsetbpeticioAccio> ssetbpeticioAccions) {
    this.ssetbpeticioAccions = ssetbpeticioAccions;
  }

  public SsetbpeticioDetall getSsetbpeticioDetall() {
    return ssetbpeticioDetall;
  }

  public void setSsetbpeticioDetall(SsetbpeticioDetall ssetbpeticioDetall) {
    this.ssetbpeticioDetall = ssetbpeticioDetall;
  }
}
