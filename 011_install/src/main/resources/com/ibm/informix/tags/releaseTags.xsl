<?xml version="1.0" encoding="UTF-8"?>
<!-- FixTag's transform of an installed software tag (.swtag, ISO/IEC 19770-2) into the fix tag (.fxtag) of the
     release, in its plainest working form: the tag as it is, with its product version named Version (major.minor,
     platform letter, C, fix pack, edition letter) and numbered by the fix pack FP. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:swid="http://standards.iso.org/iso/19770/-2/2009/schema.xsd">
  <xsl:param name="Version"/>
  <xsl:param name="FP"/>

  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>

  <xsl:template match="swid:product_version">
    <xsl:copy>
      <swid:name><xsl:value-of select="$Version"/></swid:name>
      <swid:numeric><swid:review><xsl:value-of select="$FP"/></swid:review></swid:numeric>
    </xsl:copy>
  </xsl:template>
</xsl:stylesheet>
