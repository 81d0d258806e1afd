<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>APP推荐</title></head>
<body><h3>APP推荐</h3>
<p>扫描二维码下载家园共育客户端。</p>
</body></html>
