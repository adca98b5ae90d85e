<?xml version="1.0" encoding="UTF-8"?>
<!-- Calls each IDSXSLExtensions function on the list parameter. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:ids="xalan://com.ibm.informix.install.IDSXSLExtensions" exclude-result-prefixes="ids">
  <xsl:output method="text"/>
  <xsl:param name="list"/>
  <xsl:template match="/">
    <xsl:value-of select="ids:ListAppend($list, 'IDS-SVR GLS', 'IDS-ADM GLS-CORE')"/>|<xsl:value-of
        select="ids:ListReplace($list, 'IDS-BAR', 'IDS-BAR-ONBAR')"/>|<xsl:value-of
        select="ids:ListIntersect($list, 'SDK IDS-BAR')"/>|<xsl:value-of
        select="ids:ListIntersect($list, 'SDK CON')"/>|<xsl:value-of select="ids:FixpackStrToInt('F1210C10')"/>
  </xsl:template>
</xsl:stylesheet>
