<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns inventory.xml (devices, nested devices as groups, links) into a directed_graph map
     with the styles of network.xml. Parameter: layout. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:param name="layout" select="'spring'"/>

  <xsl:template match="/inventory">
    <directed_graph layout="{$layout}" background_color="white">
      <node_style>
        <shape type="circle" width="40" height="40" color="ivory" border_color="black" border_width="1"/>
        <label size="10" anchor="south" color="black"/>
      </node_style>
      <node_style id="router"><shape type="diamond" width="50" height="50"/></node_style>
      <node_style id="switch"><shape type="square" width="44" height="30"/></node_style>
      <node_style id="site"><shape type="octagon" width="60" height="60" color="gray"/></node_style>
      <node_style id="status_Critical"><shape color="red"/></node_style>
      <node_style id="status_Major"><shape color="orange"/></node_style>
      <node_style id="status_Minor"><shape color="yellow"/></node_style>
      <node_style id="status_Warning"><shape color="cyan"/></node_style>
      <node_style id="status_Normal"><shape color="green"/></node_style>
      <node_style id="status_Unmanaged"><shape color="brown"/></node_style>
      <node_style id="status_Unknown"><shape color="blue"/></node_style>
      <node_style id="highlight"><shape border_color="violet" border_width="4"/></node_style>
      <edge_style><line color="black" width="1"/><arrow target="false"/><label size="9"/></edge_style>
      <edge_style id="highlight"><line color="violet" width="3"/></edge_style>
      <xsl:apply-templates select="device | link"/>
    </directed_graph>
  </xsl:template>

  <xsl:template match="device">
    <node id="n{@id}" label="{@name}" base_attribute="{@kind}" modifier_attribute1="status_{@status}"
          reference="details.html?node={@name};{@name};{@name}.example.net;{@vlans}">
      <xsl:if test="device"><xsl:attribute name="expanded">true</xsl:attribute></xsl:if>
      <xsl:value-of select="normalize-space(text())"/>
      <xsl:apply-templates select="device"/>
    </node>
  </xsl:template>

  <xsl:template match="link">
    <edge id="e{@id}" source="n{@from}" target="n{@to}" label="{@name}" reference=";{@name};{@name};{@vlans}"/>
  </xsl:template>
</xsl:stylesheet>
