<?xml version="1.0" encoding="UTF-8"?>
<!-- The installer's transform of the master document (ids_master_doc.xml), in its plainest working form. For the
     FeatureMember elements of the features named in the parameter component (ids are paths relative to the
     install directory; Type Directory is a directory, InstallOverhead a file of the installer itself) it writes,
     one a line, for each action named in action_list:
     FILESNOOVHD the files without the installer's overhead, GETTARGETS every file (the files a product removes),
     CHKDIR the directories, OWNGROUP the commands that give each member to the informix user and group,
     PREINSTALL (Windows) the commands that clear each file's read-only attribute; RPMTARGETS gives the members
     as the file lines of an RPM spec, under %{_prefix}, choosing the features with
     IDSXSLExtensions.ListIntersect. BRAND writes nothing: branding needs the product's own brand utility, which
     is not part of this project. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:ids="xalan://com.ibm.informix.install.IDSXSLExtensions" exclude-result-prefixes="ids">
  <xsl:output method="text"/>
  <xsl:param name="action_list"/>
  <xsl:param name="component"/>
  <xsl:variable name="actions" select="concat(' ', $action_list, ' ')"/>
  <xsl:variable name="members"
      select="//Feature[contains(concat(' ', $component, ' '), concat(' ', FeatureName, ' '))]/FeatureMember"/>

  <xsl:template match="/">
    <xsl:if test="contains($actions, ' FILESNOOVHD ')">
      <xsl:apply-templates select="$members[Type != 'Directory' and Type != 'InstallOverhead']"/>
    </xsl:if>
    <xsl:if test="contains($actions, ' GETTARGETS ')">
      <xsl:apply-templates select="$members[Type != 'Directory']"/>
    </xsl:if>
    <xsl:if test="contains($actions, ' CHKDIR ')">
      <xsl:apply-templates select="$members[Type = 'Directory']"/>
    </xsl:if>
    <xsl:if test="contains($actions, ' OWNGROUP ')">
      <xsl:apply-templates select="$members" mode="owngroup"/>
    </xsl:if>
    <xsl:if test="contains($actions, ' PREINSTALL ')">
      <xsl:apply-templates select="$members[Type != 'Directory']" mode="preinstall"/>
    </xsl:if>
    <xsl:if test="contains($actions, ' RPMTARGETS ')">
      <xsl:for-each select="//Feature[ids:ListIntersect($component, string(FeatureName))]/FeatureMember">
        <xsl:text>%{_prefix}/</xsl:text>
        <xsl:value-of select="@id"/>
        <xsl:text>&#10;</xsl:text>
      </xsl:for-each>
    </xsl:if>
  </xsl:template>

  <xsl:template match="FeatureMember">
    <xsl:value-of select="@id"/>
    <xsl:text>&#10;</xsl:text>
  </xsl:template>

  <xsl:template match="FeatureMember" mode="owngroup">
    <xsl:value-of select="concat('chown informix:informix &quot;', @id, '&quot;&#10;')"/>
  </xsl:template>

  <xsl:template match="FeatureMember" mode="preinstall">
    <xsl:value-of select="concat('attrib -R &quot;', translate(@id, '/', '\'), '&quot;&#10;')"/>
  </xsl:template>
</xsl:stylesheet>
