<?xml version="1.0" encoding="UTF-8"?>
<!-- The installer's transform of the master document (ids_master_doc.xml), in its plainest working form:
     for the action FILESNOOVHD it lists, one a line, the files (FeatureMember ids, relative to the install
     directory) of the features named in the parameter component; GETTARGETS lists them the same way (the files
     a product removes); RPMTARGETS gives them as the file lines of an RPM spec, under %{_prefix}, choosing the
     features with IDSXSLExtensions.ListIntersect. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:ids="xalan://com.ibm.informix.install.IDSXSLExtensions" exclude-result-prefixes="ids">
  <xsl:output method="text"/>
  <xsl:param name="action_list"/>
  <xsl:param name="component"/>

  <xsl:template match="/">
    <xsl:if test="contains(concat(' ', $action_list, ' '), ' FILESNOOVHD ')
        or contains(concat(' ', $action_list, ' '), ' GETTARGETS ')">
      <xsl:for-each select="//Feature[contains(concat(' ', $component, ' '), concat(' ', FeatureName, ' '))]/FeatureMember">
        <xsl:value-of select="@id"/>
        <xsl:text>&#10;</xsl:text>
      </xsl:for-each>
    </xsl:if>
    <xsl:if test="contains(concat(' ', $action_list, ' '), ' RPMTARGETS ')">
      <xsl:for-each select="//Feature[ids:ListIntersect($component, string(FeatureName))]/FeatureMember">
        <xsl:text>%{_prefix}/</xsl:text>
        <xsl:value-of select="@id"/>
        <xsl:text>&#10;</xsl:text>
      </xsl:for-each>
    </xsl:if>
  </xsl:template>
</xsl:stylesheet>
