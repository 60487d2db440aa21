// 主题脚本：把信纸上的标题与正文交给应用保存
function saveStory() {
    window.story.saveStory(document.getElementById('title').value,
            document.getElementById('content').value);
}
